/*
 * Navigation event naming a fragment class, optional arguments and a tag defaulting to the class's
 * simple name.
 */
package com.jaltezo.common.events

import android.os.Bundle
import androidx.fragment.app.Fragment

internal class FragmentEvent(
    val clazz: Class<*>,
    val bundle: Bundle?,
    val tag: String = clazz.simpleName
) : NavEvent() {
    fun buildFragment(): Fragment {
        // Reflection requires a public no-argument constructor, otherwise getConstructor throws.
        val clazzInstance = clazz.getConstructor().newInstance() as Fragment

        bundle?.let {
            clazzInstance.arguments = it
        }

        return clazzInstance
    }

}
