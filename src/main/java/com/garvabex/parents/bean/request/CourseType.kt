/*
 * Lists supported courses as pairs of subject id and course category id, with lookups over them.
 * getCourseType maps a pair back to a constant by a linear scan, and isMortonCourse builds on it.
 * The list helpers feed request defaults such as CalendarResponse's course map.
 */
package com.garvabex.parents.bean.request

enum class CourseType(val subjectId: Int, val courseCategoryId: Int) {
    SCRATCH(1, 1),
    SCRATCH_SPECIAL_3(1, 3),
    SCRATCH_SPECIAL(1, 4),
    SCRATCH_SPECIAL_10(1, 10),
    PYTHON(2, 1),
    PYTHON_SPECIAL_3(2, 3),
    PYTHON_EXAM(2, 4),
    PYTHON_EXAM_10(2, 10),
    CPP(3, 1),
    CPP_SPECIAL(3, 15),
    CPP_EXAM(3, 16),
    CHILDREN(5, 1),
    SCRATCH_MORTON_1(17,1),
    SCRATCH_MORTON_3(17,3),
    SCRATCH_MORTON_4(17,4),
    SCRATCH_MORTON_10(17,10),
    PYTHON_MORTON_MAIN(19,1),
    PYTHON_EXAMINATION(19,3),
    PYTHON_MORTON_EXAM(19,4),
    PYTHON_MORTON(19,10),
    ;


    companion object {
        /**
         * Returns the first constant in declaration order that matches both ids, or null; e.g. (1,
         * 4) gives SCRATCH_SPECIAL and (1, 2) gives null.
         */
        fun getCourseType(subjectId: Int, courseCategoryId: Int): CourseType? {
            values().forEach {
                if (it.subjectId == subjectId && it.courseCategoryId == courseCategoryId) {
                    return it
                }
            }
            return null
        }

        fun isMortonCourse(subjectId: Int, courseCategoryId: Int): Boolean{
            return isMortonCourse(getCourseType(subjectId,courseCategoryId))
        }

        /**
         * Only four constants count, so SCRATCH_MORTON_1, SCRATCH_MORTON_3, SCRATCH_MORTON_4 and
         * null all give false.
         */
        fun isMortonCourse(courseType: CourseType?): Boolean {
            return courseType == SCRATCH_MORTON_10 ||
                    courseType == PYTHON_MORTON ||
                    courseType == PYTHON_MORTON_EXAM ||
                    courseType == PYTHON_MORTON_MAIN
        }

        /**
         * Keeps declaration order; e.g. subject 3 gives [1, 15, 16], and an unknown subject gives
         * an empty list.
         */
        fun getSupportCategoryList(subjectId: Int): List<Int> {
            val courseCategoryList = arrayListOf<Int>()
            values().forEach {
                if (it.subjectId == subjectId) {
                    courseCategoryList.add(it.courseCategoryId)
                }
            }
            return courseCategoryList
        }

        fun getSupportCourseList(): List<CourseType> {
            val courseTypeList = arrayListOf<CourseType>()
            values().forEach {
                courseTypeList.add(it)
            }
            return courseTypeList
        }

        /**
         * Keeps duplicates; e.g. [SCRATCH, PYTHON] gives "1,1".
         */
        fun getCcidsByCourseTypeList(list: List<CourseType>): String {
            return list.map { it.courseCategoryId }.joinToString(",")
        }
    }

}
