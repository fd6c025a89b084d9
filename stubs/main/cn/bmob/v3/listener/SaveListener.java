/*
 * Stands in for the Bmob cloud SDK's save callback (cn.bmob.v3.listener.SaveListener): done() gets
 * the new object id, or null and the error.
 */
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class SaveListener<T> {
    public abstract void done(T objectId, BmobException e);
}
