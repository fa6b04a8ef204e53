/*
 * Handles User-scope bridge messages by the method name read at construction. info returns user
 * data from the interface, login may open the login dialog route, and anything else yields the
 * interface's not-found result.
 */
package com.garvabex.parents.hybrid

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.router.RouterEnter
import org.json.JSONObject

/**
 * 对应 scope == User
 */
class UserHybridController(
    val activity: AppCompatActivity,
    params: JSONObject,
    private val userInterface: UserHyBirdInterface,
    val fragment: Fragment? = null
) : BaseHybridController {
    private var messageMethod: String = if (params.has("method")) params.getString("method") else ""

    override fun disPatchMessage(): HybridResult{
        var result: HybridResult
        LogUtils.e("any-disPatchMessage","disPatchMessage")
        when(messageMethod){
            "info" ->{
                result = userInterface.getUserInfo()
            }
            "login" -> {
                //判断当前Fragment是否可见
                if(fragment!=null){
                    if(fragment.isVisible){
                        RouterEnter(activity).build("/app/login_dialog").push(null)
                    }
                }else{
                    RouterEnter(activity).build("/app/login_dialog").push(null)
                }

                // Success is reported whether or not the dialog was opened.
                result = userInterface.initSuccessDefaultJsResult()
            }
            else ->
                result = userInterface.initNotFundFunctionJsResult()
        }
        return result
    }
}
