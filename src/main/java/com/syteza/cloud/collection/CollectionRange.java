/*
 * One inclusive begin-to-end sid range parsed from a check response.
 */
package com.syteza.cloud.collection;

class CollectionRange {
    public int begin;
    public int end;
}
