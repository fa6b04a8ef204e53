/*
 * Reshapes subject-group and course-category data into the forms callers send or display. It
 * produces maps from a subject id (as a string key) to course category ids, placeholder group and
 * subject lists, and a flattened list sorted by weight. Subject id 5 is treated specially: its map
 * entry always carries an empty id list. Flattening splits each group's category data into a base
 * entry plus separate entries for category data containing ccId 4 or ccId 3, then orders
 * everything by weight. All methods are stateless companion functions that build new collections.
 */
package com.garvabex.parents.utils

import com.garvabex.parents.bean.request.CourseType
import com.garvabex.parents.net.bean.response.CourseCategoryBean
import com.garvabex.parents.net.bean.response.Subject
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import com.garvabex.parents.net.bean.response.SubjectICommons

class CourseUtil {
    companion object {

        /**
         * 生成类似 {subject_id: [course_category_id]} 的映射
         */
        fun getCourseArrays(data: List<CourseType>): Map<String, List<Int>> {
            // LinkedHashMap keeps subject keys in the order they first appear. Example with
            // (subjectId, courseCategoryId) pairs (1,10), (1,11), (5,7), (2,3): the result is
            // {"1": [10, 11], "5": [], "2": [3]}. Repeated category ids are kept.
            val map = LinkedHashMap<String, MutableList<Int>>()
            data.forEach {
                if (map.containsKey(it.subjectId.toString())) {
                    // Subject 5 still gets a key, but its category ids are never collected, so its
                    // list stays empty.
                    if (it.subjectId != 5) {
                        map[it.subjectId.toString()]!!.add(it.courseCategoryId)
                    }
                } else {
                    val list = ArrayList<Int>()
                    // 5-核桃聊聊编程
                    if (it.subjectId != 5) {
                        list.add(it.courseCategoryId)
                    }
                    map[it.subjectId.toString()] = list
                }
            }
            return map
        }

        /**
         * 按学科组获取需求的学科id与课程id
         */
        fun  getCourseArraysBySubjectGroup(subjectGroupBean: SubjectGroupBean): Map<String, List<Int>>? {
            // Any group containing subject 5 returns {"5": []} whatever its category data holds.
            return if (subjectGroupBean.subjectIds.contains(5)) {
                var map = LinkedHashMap<String, List<Int>>().apply {
                    put("5", arrayListOf())
                }
                map
            } else {
                // Otherwise only the first category entry's map is used. The result is null when
                // ccDatas is null or empty, or when that map is null.
                subjectGroupBean.ccDatas?.firstOrNull()?.existsSubjectMap
            }
        }

        /**
         * 合并各学科组的学科id与课程id
         */
        fun getCourseArraysBySubjectGroups(subjectGroupBeans: List<SubjectGroupBean>):Map<String, List<Int>>{
            // Lists are joined per subject key across groups, in group order. For example, {"1":
            // [10]} then {"1": [11], "2": [3]} gives {"1": [10, 11], "2": [3]}. Groups without
            // category data or without a map are skipped.
            val map = LinkedHashMap<String, MutableList<Int>>()
            subjectGroupBeans.forEach { subjectGroupBean ->
                val courseCategoryBean = subjectGroupBean.ccDatas?.firstOrNull() ?: return@forEach
                val existsSubjectMap = courseCategoryBean.existsSubjectMap ?: return@forEach
                existsSubjectMap.forEach { key, value ->
                    val catIds = map[key] ?: arrayListOf()
                    catIds.addAll(value)
                    map[key] = catIds
                }
            }
            return map
        }

        /**
         * Placeholder groups with no category data. Only the last one sets an explicit weight; the
         * others take the constructor's default.
         */
        fun genEmptySubjectGroupBean(): List<SubjectGroupBean> {
            val list = ArrayList<SubjectGroupBean>()
            list.add(SubjectGroupBean("图形化编程", null, arrayListOf(1, 17)))
            list.add(SubjectGroupBean("Python", null, arrayListOf(2,19)))
            list.add(SubjectGroupBean("C++", null, arrayListOf(3)))
            list.add(SubjectGroupBean("核桃聊聊编程", null, arrayListOf(5), 2))
            return list
        }


        /**
         * 生成默认的科目课程模拟数据
         */
        fun genDefaultSubjectGroupBeanList(subjects: List<Subject>): List<SubjectGroupBean> {
            val list = ArrayList<SubjectGroupBean>()
            // Subjects flagged isMorton are dropped before any group is built.
            subjects.filter { !it.isMorton }.forEach {
                list.add(
                        SubjectGroupBean(
                                bigSubjectName = it.shortName, ccDatas = null, subjectIds = arrayListOf(it.id),
                                weight = when(it.id) {
                                    1 -> 0
                                    2 -> 1
                                    3 -> 2
                                    else -> 3
                                }
                        )
                )
            }
            // sortBy is stable, so subjects sharing weight 3 keep their input order. Input ids [5,
            // 3, 1] come out as 1, 3, 5.
            list.sortBy { it.weight }
            return list
        }

        /**
         * 生成默认的科目
         */
        fun genSubjectICommons(): List<SubjectICommons> {
            val list = ArrayList<SubjectICommons>()
            list.add(Subject(shortName = "图形化编程", id = 1))
            list.add(Subject(shortName = "Python", id = 2))
            list.add(Subject(shortName = "C++", id = 3))
            list.add(Subject(shortName = "核桃聊聊编程", id = 5))
            return list
        }

        /**
         * 将学科组课程数据平铺展开
         */
        fun flatSubjectGroups(subjectGroupBeans: List<SubjectGroupBean>): List<SubjectGroupBean> {
            val list = ArrayList<SubjectGroupBean>()
            subjectGroupBeans.forEach { subjectGroupBean ->
                val grandeGroup = subjectGroupBean.ccDatas?.firstOrNull { it.ccIds.contains(4) }?.copy() // 等级考试
                val superAceGroup = subjectGroupBean.ccDatas?.firstOrNull { it.ccIds.contains(3) }?.copy() // 蓝桥杯
                // A category entry containing both 3 and 4 lands in both extracted groups and is
                // left out of the base list. A null ccDatas gives a null base list.
                val entranceGroup = subjectGroupBean.ccDatas?.filter {  !it.ccIds.contains(4) && !it.ccIds.contains(3) }

                list.add(SubjectGroupBean(subjectGroupBean.bigSubjectName, entranceGroup,
                    subjectGroupBean.subjectIds,
                    when {
                        subjectGroupBean.subjectIds.contains(1) -> 0
                        subjectGroupBean.subjectIds.contains(5) -> 1
                        subjectGroupBean.subjectIds.contains(2) -> 2
                        subjectGroupBean.subjectIds.contains(3) -> 3
                        else -> 4
                    }
                ))

                // The ccId-4 entry gets weight 5 for a Scratch-class group and 7 otherwise. Its
                // subject id comes from the first direction: the !! throws if directionList or
                // that subject id is null, and first() throws on an empty list.
                grandeGroup?.let {
                    list.add(SubjectGroupBean(
                        bigSubjectName = if (subjectGroupBean.isScratchClass) "等级考试-图形化编程" else "等级考试-Python",
                        ccDatas = listOf(grandeGroup),
                        subjectIds = arrayListOf(it.directionList?.first()?.subjectId!!),
                        weight = if (subjectGroupBean.isScratchClass) 5 else 7))
                }

                // The ccId-3 entry gets weight 4 or 6 on the same flag. A Scratch-class group with
                // both extras therefore yields entries weighted 0, 5 and 4, sorted to 0, 4, 5.
                superAceGroup?.let {
                    list.add(SubjectGroupBean(
                        bigSubjectName = if (subjectGroupBean.isScratchClass) "蓝桥杯-图形化编程" else "蓝桥杯-Python",
                        ccDatas = listOf(superAceGroup),
                        subjectIds = arrayListOf(it.directionList?.first()?.subjectId!!),
                        weight = if (subjectGroupBean.isScratchClass) 4 else 6))
                }

            }
            // The stable sort runs across all input groups. Base entries weighted 0 to 3 come
            // before every extracted entry, and ties keep insertion order.
            list.sortBy { it.weight }
            return list
        }

        @JvmStatic
        fun convertSubjectGroupToSubject(subjectGroups: List<SubjectGroupBean>): List<SubjectICommons> {
            val list = ArrayList<SubjectICommons>()
            subjectGroups.forEach {
                list.addAll(it.toSubjectICommons())
            }
            return list
        }
    }
}
