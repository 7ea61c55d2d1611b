/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.dalsabex.ivms.isp.login;

class LoginPlaceholder {}
