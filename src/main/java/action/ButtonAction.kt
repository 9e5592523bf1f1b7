package action

/** What a dialog button's action gives back: nothing, it only acts. */
typealias ButtonAction = Unit
