/*
 * Sort option that carries only its display name.
 */
package co.belvirex.app.collection.models.sort

class AlgoliaSortOption(sortName: String) : BaseSortOption(sortName)
