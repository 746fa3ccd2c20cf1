package com.jaltezo.common.events

/** A navigation request posted by a view model; its subclasses say where to go. */
open class NavEvent

/** Asks the screen to close its pop-up (the file picker) and go back. */
class PopUpEvent : NavEvent()
