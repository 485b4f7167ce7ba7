/*
 * Abstract subclass of BaseComponent that adds no members of its own.
 */
package app.base;

import ui.BaseComponent;

public abstract class AbstractBase extends BaseComponent {}
