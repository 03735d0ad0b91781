// Stand-in for the LeanCloud push SDK (com.avos.avoscloud): the error a failed call reports, not
// the real library.
package com.avos.avoscloud;

public class AVException extends Exception {
}
