/*
 * Plain class with no fields, so its instances compare by identity, not by value.
 */
package com.garvabex.parents.net.bean.event

class CloseCurrentPageEvent()
