/*
 * Single-method callback that hands one AssitHintInfo to its implementer.
 */
package com.garvabex.parents.module.prompt.adapter;

import com.garvabex.parents.net.bean.response.AssitHintInfo;

public interface OnPromptChangedListener {
    void onPromptChanged(AssitHintInfo assitHintInfo);
}
