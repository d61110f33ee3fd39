package melbelor.B3M.core;

import java.util.Arrays;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Finds and edits a method's instructions by index. An index is a position in
 * MethodNode.instructions, where labels, line numbers and frames count too.
 */
public class InsnFinder {
	public static MethodNode getMethod(ClassNode clazz, String name, String desc) {
		return getMethod(clazz, name, name, desc);
	}

	/**
	 * The method with either name, deobfuscated or SRG, and the descriptor, or null.
	 */
	public static MethodNode getMethod(ClassNode clazz, String name, String srgName, String desc) {
		for (MethodNode m : clazz.methods)
			if ((m.name.equals(name) || m.name.equals(srgName)) && m.desc.equals(desc)) return m;
		return null;
	}

	/**
	 * The index of the first instruction with the opcode and operands, or -1.
	 */
	public static int findInsnNode(MethodNode m, int opcode, Object... operands) {
		return find(m, opcode, 0, 0, operands);
	}

	/**
	 * match says which match is wanted (0, the first), start the index the search begins at.
	 */
	public static int findInsnNode(MethodNode m, int opcode, Object cst, int match, int start) {
		return find(m, opcode, match, start, cst);
	}

	public static int findInsnNode(MethodNode m, int opcode, String owner, String name, String desc, int match, int start) {
		return find(m, opcode, match, start, owner, name, desc);
	}

	private static int find(MethodNode m, int opcode, int match, int start, Object... operands) {
		for (int i = start; i < m.instructions.size(); i++)
			if (checkInsn(m.instructions.get(i), opcode, operands) && match-- == 0) return i;
		return -1;
	}

	/**
	 * The operands are an LDC constant, a local's index, or a method's or field's owner, name and
	 * descriptor; none matches any instruction with the opcode.
	 */
	public static boolean checkInsn(AbstractInsnNode node, int opcode, Object... operands) {
		if (node.getOpcode() != opcode) return false;
		else if (operands.length == 0) return true;
		else if (node instanceof LdcInsnNode) return operands[0].equals(((LdcInsnNode)node).cst);
		else if (node instanceof VarInsnNode) return operands[0].equals(((VarInsnNode)node).var);
		else if (node instanceof MethodInsnNode) {
			MethodInsnNode method = (MethodInsnNode)node;
			return Arrays.asList(operands).equals(Arrays.asList(method.owner, method.name, method.desc));
		} else if (node instanceof FieldInsnNode) {
			FieldInsnNode field = (FieldInsnNode)node;
			return Arrays.asList(operands).equals(Arrays.asList(field.owner, field.name, field.desc));
		}
		return false;
	}

	/**
	 * Replaces the node at the index.
	 */
	public static void set(MethodNode m, int index, AbstractInsnNode node) {
		m.instructions.set(m.instructions.get(index), node);
	}

	/**
	 * Adds the instructions after the node at the index.
	 */
	public static void insert(MethodNode m, int index, InsnList insns) {
		m.instructions.insert(m.instructions.get(index), insns);
	}

	public static void insert(MethodNode m, int index, AbstractInsnNode node) {
		m.instructions.insert(m.instructions.get(index), node);
	}

	/**
	 * Adds the instructions before the node at the index.
	 */
	public static void insertBefore(MethodNode m, int index, InsnList insns) {
		m.instructions.insertBefore(m.instructions.get(index), insns);
	}

	public static void removeInsnNode(MethodNode m, int index) {
		m.instructions.remove(m.instructions.get(index));
	}

	/**
	 * Removes count nodes from the index on.
	 */
	public static void removeInsnNodes(MethodNode m, int index, int count) {
		for (int i = 0; i < count; i++) removeInsnNode(m, index);
	}
}
