/*
 * Mutable state shared by the whole process: nullable references to activities, a nullable
 * category id, and one shared list of (Int, String) log pairs.
 */
package belvarel.vitaly.promtests.services

import androidx.appcompat.app.AppCompatActivity

var mainActivityReference: AppCompatActivity? = null
var testActivityReference: AppCompatActivity? = null
var settingsActivityReference: AppCompatActivity? = null
var productActivityReference: AppCompatActivity? = null
var examActivityReference: AppCompatActivity? = null

var categoryHeadId: Int? = null

val logList: MutableList<Pair<Int, String>> = mutableListOf()
