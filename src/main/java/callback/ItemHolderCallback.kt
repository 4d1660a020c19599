package callback

/**
 * Marks a view holder of the game's lists.
 */
interface ItemHolderCallback
