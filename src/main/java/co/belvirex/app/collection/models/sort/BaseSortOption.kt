/*
 * Common base for sort options, holding the name the sort dropdown shows for each row.
 */
package co.belvirex.app.collection.models.sort

abstract class BaseSortOption(val sortName: String)
