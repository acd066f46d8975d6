package jet.textobj;

/**
 * The document of an RtfDest: its children are the sections (SecObj), its "docfmt" prop holds the
 * page format. Made from the "doc" template of ObjTmpl.
 */
public class DocObj extends TextObj {
}
