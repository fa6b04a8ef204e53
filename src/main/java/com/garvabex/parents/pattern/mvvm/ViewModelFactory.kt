/*
 * Creates ViewModels by reflection, so each requested class needs a public no-argument
 * constructor.
 */
package com.garvabex.parents.pattern.mvvm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.newInstance()
    }
}
