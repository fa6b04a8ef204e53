/*
 * Status codes that the controllers and interfaces set in HybridResult.stateCode.
 */
package com.garvabex.parents.hybrid

//错误码统一处理
class HyBirdStateConstant {
    companion object {
        //成功
        val STATE_OK = 200
        //此错误一般是messageMethod未注册
        val STATE_400 = 400
        //服务出错
        val STATE_500 = 500
    }
}
