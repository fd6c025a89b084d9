/*
 * An empty class that declares no fields, methods or behaviour.
 */
package com.obveria.smuu.notification;

public class SmuuNotification
{
}
