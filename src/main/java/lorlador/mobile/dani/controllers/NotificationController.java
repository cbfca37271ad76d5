/*
 * Declares an empty controller class with no fields or methods.
 */
package lorlador.mobile.dani.controllers;

public class NotificationController {
}
