package nativestub;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Records what reaches the native stand-in (stubs/native): each native method of the game and the
 * engine reports its call here with its arguments. Each call is printed and kept, in order, for tests.
 */
public final class NativeRecorder {

	public static final class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {
			StringBuilder b = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++)
				b.append(i > 0 ? ", " : "").append(show(args[i]));
			return b.append(')').toString();
		}
	}

	private static final List<Call> calls = new ArrayList<>();

	/** Called from C; name is "Class.method", e.g. "MainGame.onTouchBegin". */
	public static synchronized void record(String name, Object[] args) {
		Call call = new Call(name, args);
		calls.add(call);
		System.out.println("native: " + call);
	}

	public static synchronized List<Call> calls() {
		return new ArrayList<>(calls);
	}

	public static synchronized void clear() {
		calls.clear();
	}

	/** Strings quoted; an array as its type and length (int[2][], float[16]), not its contents. */
	private static String show(Object arg) {
		if (arg instanceof String)
			return '"' + (String) arg + '"';
		if (arg == null || !arg.getClass().isArray())
			return String.valueOf(arg);
		String type = arg.getClass().getSimpleName();
		int bracket = type.indexOf('[') + 1;
		return type.substring(0, bracket) + Array.getLength(arg) + type.substring(bracket);
	}
}
