package com.rentevo.galaxyempire.google.platform.signing;

/**
 * The HTTPS client that PlatformHostnameVerifier belongs to. Nothing in the game creates one.
 */
class PlatformClient {
}
