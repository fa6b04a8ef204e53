/*
 * Holds one process-wide IAppParams and IAppActions pair. initAppParams must run before p or a is
 * read, or the lateinit access throws UninitializedPropertyAccessException.
 */
package com.garvabex.parents.base

class AppParamsImpl private constructor() {

    lateinit var p: IAppParams
    lateinit var a: IAppActions

    fun initAppParams(appParams: IAppParams, appActions: IAppActions) {
        this.p = appParams
        this.a = appActions
    }

    companion object {
        @Volatile
        private var instance: AppParamsImpl? = null

        fun get(): AppParamsImpl =
            instance ?: synchronized(this) {
                instance ?: AppParamsImpl().also { instance = it }
            }
    }

}
