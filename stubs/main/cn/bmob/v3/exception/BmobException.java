/*
 * Stands in for the Bmob cloud SDK's error type (cn.bmob.v3.exception.BmobException), handed to a
 * listener when the local stand-in cannot keep a row.
 */
package cn.bmob.v3.exception;

public class BmobException extends Exception {
    public BmobException(String message) {
        super(message);
    }
}
