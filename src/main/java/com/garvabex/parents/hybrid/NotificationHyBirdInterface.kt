/*
 * Marker interface for the notification bridge; it adds nothing to the shared result builders.
 */
package com.garvabex.parents.hybrid

interface NotificationHyBirdInterface :HyBirdInterface
