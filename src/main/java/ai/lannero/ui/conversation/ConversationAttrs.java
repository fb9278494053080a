/*
 * Exposes public static int ids for other code to read directly. The numbered fields hold literal
 * values, while loadingTexts copies its value from R.array when this class loads; none is final,
 * so any code can reassign them and later readers see the new value.
 */
package ai.lannero.ui.conversation;

// Resource ids, named after their values.
public abstract class ConversationAttrs
{
    public static int attr7f030000 = 2130903040;
    public static int attr7f030001 = 2130903041;
    public static int attr7f030002 = 2130903042;
    public static int attr7f030003 = 2130903043;
    public static int attr7f030004 = 2130903044;
    public static int attr7f030006 = 2130903046;
    public static int attr7f030007 = 2130903047;
    public static int attr7f030008 = 2130903048;
    public static int attr7f030009 = 2130903049;
    public static int attr7f03000a = 2130903050;
    public static int attr7f03000b = 2130903051;
    public static int attr7f03000c = 2130903052;
    public static int attr7f03000d = 2130903053;
    public static int attr7f03000e = 2130903054;
    public static int attr7f03000f = 2130903055;
    public static int attr7f030010 = 2130903056;
    public static int attr7f030011 = 2130903057;
    public static int attr7f030012 = 2130903058;
    public static int attr7f030013 = 2130903059;
    public static int attr7f030014 = 2130903060;
    public static int attr7f030015 = 2130903061;
    public static int attr7f030016 = 2130903062;

	/** Named members: each is the id of the resource of the same name. */
	public static int loadingTexts = R.array.loadingTexts;
}
