/*
 * Holds the unlocked prompt list as observable LiveData; the field is lateinit, so reading it
 * before assignment throws UninitializedPropertyAccessException.
 */
package com.garvabex.parents.module.prompt.modelview

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.garvabex.parents.net.bean.response.AssitHintInfo

class PromptViewModel(application: Application) : AndroidViewModel(application) {

    lateinit var currentUnlockPrompts: MutableLiveData<List<AssitHintInfo>>

}
