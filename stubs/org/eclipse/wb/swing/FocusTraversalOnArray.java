/*
 * Stand-in for the GUI designer's helper class of this name, which no package registry serves.
 * Focus moves through the given components in the order of the array and wraps around at both ends.
 */
package org.eclipse.wb.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Arrays;

public class FocusTraversalOnArray extends FocusTraversalPolicy
{
	private final Component[] components;
	
	public FocusTraversalOnArray(Component[] components)
	{
		this.components = components;
	}
	
	private Component step(Component component, int offset)
	{
		int index = Arrays.asList(this.components).indexOf(component);
		return this.components[Math.floorMod(index + offset, this.components.length)];
	}
	
	@Override
	public Component getComponentAfter(Container container, Component component)
	{
		return this.step(component, 1);
	}
	
	@Override
	public Component getComponentBefore(Container container, Component component)
	{
		return this.step(component, -1);
	}
	
	@Override
	public Component getFirstComponent(Container container)
	{
		return this.components[0];
	}
	
	@Override
	public Component getLastComponent(Container container)
	{
		return this.components[this.components.length - 1];
	}
	
	@Override
	public Component getDefaultComponent(Container container)
	{
		return this.getFirstComponent(container);
	}
}
