/*
 * Bundles exam, homework, info and share data; all four fields are reassignable vars.
 */
package com.garvabex.parents.net.bean.response

data class CourseDetails(var exam: Exam,
                         var homeWork: HomeWork,
                         var info: Info,
                         var share: ShareBean)
