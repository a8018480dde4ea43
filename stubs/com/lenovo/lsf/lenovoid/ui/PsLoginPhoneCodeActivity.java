package com.lenovo.lsf.lenovoid.ui;

/**
 * Stand-in for the missing Lenovo ID screen of the same name (see AccountScreenStandIn).
 */
public class PsLoginPhoneCodeActivity extends AccountScreenStandIn {
}
