/*
 * Holds one course entry as a data class whose generated equals and hashCode cover all thirteen
 * fields; only locked is a var, so only it can change after construction.
 */
package com.garvabex.parents.net.bean.response

data class CourseBean(val avatar: String,
                      val comments: String,
                      val courseType: String,
                      val description: String,
                      val grade: Int,
                      val id: Int,
                      val isOpen: Boolean,
                      val level: Int,
                      val location: Boolean,
                      var locked: Boolean,
                      val name: String,
                      val paid: Boolean,
                      val progressPrecent: Double)
