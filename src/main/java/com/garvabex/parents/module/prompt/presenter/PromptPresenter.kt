/*
 * Presenter for the prompt screen; it adds no members beyond what BasePresenter and the contract
 * interface supply.
 */
package com.garvabex.parents.module.prompt.presenter

import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.module.prompt.contract.PromptContract

class PromptPresenter : BasePresenter<PromptContract.View>(), PromptContract.Presenter {

}
