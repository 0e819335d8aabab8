package com.pridelia.utils.db.core;

/**
 * The model a ControllerFunc works with.
 */
public interface ModelFunc {
}
