/*
 * Declares the prompt screen's view and presenter contracts, adding nothing beyond the base
 * interfaces.
 */
package com.garvabex.parents.module.prompt.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter

interface PromptContract {
    interface View : IBaseView

    interface Presenter : IPresenter
}
