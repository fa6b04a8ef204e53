package com.garvabex.parents.net.bean.response

interface SubjectICommons {

    fun getId(): Int

    fun getName(): String

    fun getContain():Boolean


    fun getCourseCategoryIds(): IntArray;

    fun getCourseCategoryId():Int ;

    fun getDataType():Int ;
    /**
     * Ids 17 and 19 count as Morton; keep the companion isMorton(id) in step.
     */
    fun isMorton(): Boolean = (getId() == 17 || getId() == 19)

    /**
     * Same rule as the companion isSpecialCourse, which SubjectGroupBean uses to choose
     * SpesialSubject.
     */
    fun isSpecialCourse(): Boolean = getCourseCategoryId() == 3 || getCourseCategoryId() == 4


    companion object {
        fun isSupported(id: Int) = listOf(
            1,
            2,
            3,
            5,
            17,
            19).contains(id)


        fun isSupportedCcid(ccid:Int) = listOf(
            1,3,4,10)
            .contains(ccid)

        fun isMorton(id: Int): Boolean = (id == 17 || id == 19)

        @JvmStatic
        fun isSpecialCourse(ccId: Int) = ccId == 3 || ccId == 4
    }


}
