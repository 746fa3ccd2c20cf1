/*
 * A NavEvent subtype with no fields or methods; its type alone is the signal.
 */
package com.jaltezo.sdk.journey.events;

import com.jaltezo.common.events.NavEvent;

public final class FinishNavEvent extends NavEvent {

}
