/*
 * Holds an immutable product record with its names, link and head flag.
 */
package belvarel.vitaly.promtests.classes

data class ProductClass(val id: Int, val name: String, val smallName: String, val link: String, val isHead: Boolean) {}
