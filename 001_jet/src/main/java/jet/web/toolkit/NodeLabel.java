/*
 * A label for a tree node whose click handler comes from the node. Its font and text settings,
 * cursor and disabled state are taken from the node when it is constructed.
 */
package jet.web.toolkit;

class NodeLabel extends Label {

    TreeNode node;

    protected StringBuffer toFunction() {
        return node.toFun();
    }

    NodeLabel(String text, TreeNode node) {
        super(text);
        clazz = "nodelbl";
        // NOSIZE makes toStyle leave out the width.
        width = NOSIZE;
        // Only an activated node's label gets the id activated.
        id = node.activated ? "activated" : null;
        this.disable = node.disable;

        this.fontFamily = node.fontFamily;
        this.fontSize = node.fontSize;
        this.fontStyle = node.fontStyle;
        this.fontWeight = node.fontWeight;
        this.word_spacing = node.word_spacing;
        this.letter_spacing = node.letter_spacing;
        this.decoration = node.decoration;
        this.valign = node.valign;
        this.halign = node.halign;
        this.transform = node.transform;
        this.indent = node.indent;
        this.line_height = node.line_height;

        this.cursor = node.getLabelCursor();

        this.node = node;
    }
}
