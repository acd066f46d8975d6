package guitools.gridbox;

/**
 * <p>Title: GridBoxColMsg</p>
 * <p>Description: GRIDBOX</p>
 * <p>
 * A generic message carrying an ID, a sender and data, delivered to a
 * column through {@link guitools.gridbox.GridBoxCol#gotMessage(GridBoxColMsg)}.
 * </p>
 */
public class GridBoxColMsg
{
    /**
     * Fields are package-visible so classes in this package can read them directly.
     */
    short id;
    Object sender;
    Object data;
    
    /**
     * Get the ID of current message.
     * @return a 16-bit ID value.
     */
    public short getID()
    {
        return(id);
    }

    /**
     * Create an instance of GridBoxColMsg.
     * @param id16Bits 16-bit message ID.
     * @param oSender The sender of this message.
     * @param oData The data transferred between the sender and receiver.
     */
    public GridBoxColMsg(short id16Bits, Object oSender, Object oData)
    {
        id = id16Bits;
        sender = oSender;
        data = oData;
    }

    /**
     * Acquiring the data transferred with this message.
     * @return Data transferred with this message.
     */
    public Object getData()
    {
        return(data);
    }

    /**
     * Acquiring the sender of this message.
     * @return The sender of this message.
     */
    public Object getSender()
    {
        return(sender);
    }
}
