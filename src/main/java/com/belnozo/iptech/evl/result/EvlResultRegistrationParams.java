package com.belnozo.iptech.evl.result;

/**
 * Result registration parameters, passed to nativeCreateResultManager.
 */
public class EvlResultRegistrationParams {
}
