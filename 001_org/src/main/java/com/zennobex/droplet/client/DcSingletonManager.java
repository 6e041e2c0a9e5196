/*
 * Has no fields or methods; DcComponent accepts an instance of it but does not store it.
 */
package com.zennobex.droplet.client;

public class DcSingletonManager {
}
