package com.garvabex.parents.net.bean.response

data class CalendarCourseBean(
    val classId: Int, // 班级ID
    val complete:Boolean,//是否完成
    val locked: Boolean, // 是否锁定
    val openTime: Long, // 上课时间
    val unitOrder: Int, // 上课节次：第1,2,n节


    val course: GradeLevelItem, // 课程信息
    val subject: NamedTypeBean, // 学科
    val unit: UnitDetail, // 单元
    val homeWork: HomeworkCommitInfo?, // 作业信息
    val templateInfo: Templete, //模板信息
    val courseCategoryId: Int,//课程品类ID
)
{
    fun changeSubjectShortName(subjectGroupBeanList: List<SubjectGroupBean>) {
        // Nothing changes when no group lists this subject id.
        subjectGroupBeanList.firstOrNull {
            it.subjectIds.contains(subject.id)
        }?.apply {
            val ccDatas = ccDatas?.filter { it.ccIds.contains(courseCategoryId) }?.firstOrNull()
            val directionList = ccDatas?.directionList?.filter { (subject.id == it.subjectId && courseCategoryId == it.courseCategoryId)  }
            // Null when no direction matches or ccDatas is absent.
            val name = directionList?.firstOrNull()?.name
            // A missing name leaves the short name as it is.
            name?.let { subject.shortName = it }
        }
    }
}
