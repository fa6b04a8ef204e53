/*
 * Survey data where every field has a default; as an ICommonType it always reports item type 1.
 */
package com.garvabex.parents.net.bean.response

data class SurveyInfo(
        val status:String="",
        val surveyUrl:String="",
        val imageUrl:String="",
        val surveyId:Int=0
) :ICommonType{
    override val itemType: Int get() {
      return 1
    }
}
