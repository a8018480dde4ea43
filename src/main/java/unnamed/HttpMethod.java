/*
 * Names the three HTTP request methods available: GET, POST and PUT.
 */
package unnamed;

public enum HttpMethod {
    GET,
    POST,
    PUT
}
