/*
 * Serializable group of subjects that derives flags from its subject ids and weight, and reads the
 * direction list of the first ccDatas entry only. toSubjectICommons turns that list into
 * SubjectICommons items, picking Subject or SpesialSubject by course category id, and
 * getSubjectName searches the same list by id pair.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class SubjectGroupBean(
        val bigSubjectName: String?,    //存在null的情况
        var ccDatas: List<CourseCategoryBean>?,    //只使用第一个元素
        val subjectIds: ArrayList<Int>, // 节点是1 ，对应scratch
        val weight: Int = 0    //0:主课程
):Serializable{




    /**
     * True when any id in subjectIds is 1; for example, [1, 5] gives true and [2, 5] gives false.
     */
    val isScratchClass: Boolean get() {
        return subjectIds.contains(1)
    }

    /**
     * weight defaults to 0, so a group built without a weight counts as a main course.
     */
    fun isMainCourse():Boolean{
        return weight==0
    }


    /**
     *   把第一个分类的方向列表转换为科目，特殊课程使用 SpesialSubject
     */
    fun toSubjectICommons(): List<SubjectICommons> {
        val list = mutableListOf<SubjectICommons>()

        // Null or empty ccDatas, or a null directionList, leaves the result empty. Entries after
        // the first category are ignored.
        ccDatas?.firstOrNull()?.directionList?.forEach { base ->

                val name: String = base.name
                val courseCategoryId: Int = base.courseCategoryId
                val subjectId: Int = base.subjectId
                // Course category 3 or 4 gives tab 2 and a SpesialSubject; for example, category 1
                // gives tab 1 and a Subject.
                val tabId = if (SubjectICommons.isSpecialCourse(courseCategoryId)) 2 else 1
                val courseCategoryIds = intArrayOf(courseCategoryId)
                var subject: SubjectICommons = if (tabId == 1)
                    // Every item gets the group's bigSubjectName as its short name, even when that
                    // is null, and contain is set to true.
                    Subject(shortName = bigSubjectName, id = subjectId, name = name, courseCategoryId = courseCategoryId, courseCategoryIds = courseCategoryIds, contain = true)
                else
                    SpesialSubject(name = name,  shortName = bigSubjectName, id = subjectId, courseCategoryId = courseCategoryId, courseCategoryIds = courseCategoryIds, contain = true);
                list.add(subject)
        }

        return  list
    }


    fun getSubjectName(subjectId:Int,courseCategoryId:Int):String{

        // Both ids must match. Because forEach is inline, the first match returns from the whole
        // function at once.
        ccDatas?.firstOrNull()?.directionList?.forEach { base ->
            base?.apply {

                if(this.subjectId == subjectId && this.courseCategoryId == courseCategoryId)
                    return name;

            }
        }

        // Returned when nothing matches or when there is no list to search.
        return  ""
    }

}
