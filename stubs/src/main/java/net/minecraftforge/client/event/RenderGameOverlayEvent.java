// Stand-in for Forge's RenderGameOverlayEvent (Minecraft Forge 1.7.10): the host posts Text (its
// debug lines, cancelable) and then ALL once the overlay is drawn (not cancelable).
package net.minecraftforge.client.event;

import java.util.ArrayList;

public class RenderGameOverlayEvent {
	public enum ElementType { ALL, TEXT }

	public final ElementType type;
	private final boolean cancelable;

	public RenderGameOverlayEvent(ElementType type, boolean cancelable) {
		this.type = type;
		this.cancelable = cancelable;
	}

	public boolean isCancelable() { return cancelable; }

	public static class Text extends RenderGameOverlayEvent {
		public final ArrayList<String> left;
		public final ArrayList<String> right;

		public Text(ArrayList<String> left, ArrayList<String> right) {
			super(ElementType.TEXT, true);
			this.left = left;
			this.right = right;
		}
	}
}
