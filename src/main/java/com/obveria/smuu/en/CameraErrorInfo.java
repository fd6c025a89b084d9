/*
 * Cloud record of a camera switch problem that extends BmobObject, so the Bmob SDK can save it as
 * a row of its table. It keeps four private fields behind getters and setters. setCameraIdList
 * stores the array reference it is given, so later changes to that array show up in the object.
 */
package com.obveria.smuu.en;

import cn.bmob.v3.BmobObject;

public class CameraErrorInfo extends BmobObject {

    private String model;//手机型号
    private String[] cameraIdList;//getCameraIdList （0 1 2 3）
    private String switchId;// 切换 CameraID
    private String errorMsg;// 切换前 后返回的错误信息

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String[] getCameraIdList() {
        return cameraIdList;
    }

    public void setCameraIdList(String[] cameraIdList) {
        this.cameraIdList = cameraIdList;
    }

    public String getSwitchId() {
        return switchId;
    }

    public void setSwitchId(String switchId) {
        this.switchId = switchId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
