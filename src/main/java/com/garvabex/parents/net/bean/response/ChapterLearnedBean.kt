/*
 * Serializable record of a finished chapter, exposed through ICommons with a fixed data type.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class ChapterLearnedBean constructor(
	val chapterId: Int,
	val chapterType: String,
	val classId: Int,
	val countType: Int,
	val courseId: Int,
	val description: String,
	val finishTime: Long,
	val id: Int,
	val unitId: Int,
	val userId: Int
): Serializable, ICommons {

	/**
	 * Constant 1 for every instance, whatever the constructor values.
	 */
	override val dataType: Int
		get() = 1
}
