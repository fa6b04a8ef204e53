/*
 * Shared contract for subject items: implementers give ids, a name and a data type. Default
 * members classify an item by id or course category id, and the companion runs the same checks on
 * raw values without an instance.
 */
package com.garvabex.parents.net.bean.response

interface SubjectICommons {

    val id: Int

    val name: String

    val contain:Boolean


    val courseCategoryIds: IntArray?

    val courseCategoryId:Int

    fun getDataType():Int ;
    /**
     * True only for ids 17 and 19.
     */
    val isMorton: Boolean get() = (id == 17 || id == 19)

    fun isSpecialCourse(): Boolean = courseCategoryId == 3 || courseCategoryId == 4


    companion object {
        fun isSupported(id: Int) = listOf(
            1,
            2,
            3,
            5,
            17,
            19).contains(id)


        /**
         * Accepts only course category ids 1, 3, 4 and 10.
         */
        fun isSupportedCcid(ccid:Int) = listOf(
            1,3,4,10)
            .contains(ccid)

        fun isMorton(id: Int): Boolean = (id == 17 || id == 19)

        @JvmStatic
        fun isSpecialCourse(ccId: Int) = ccId == 3 || ccId == 4
    }


}
