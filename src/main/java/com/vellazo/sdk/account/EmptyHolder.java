/*
 * Declares an empty package-private class with no members.
 */
package com.vellazo.sdk.account;

class EmptyHolder {

}
