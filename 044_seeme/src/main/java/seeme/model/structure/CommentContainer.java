package seeme.model.structure;

import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.copyandpaste.CopyComponentOfCommentContainer;
import seeme.model.structure.geometric.GeometricComment;

/**
 * A comment: a text container drawn as a balloon next to the element it belongs to. Unlike other
 * text containers it keeps its width and wraps nothing; it only grows in height.
 */
public class CommentContainer extends TextContainer {

	private static final long serialVersionUID = 5014716932856291406L;

	protected CommentContainer(Element parent, Specifing spec) {
		super(parent, spec);
		setContainerType("COMMENT");
		setFontType("FontOfComment");
		setCopyComponent(new CopyComponentOfCommentContainer(this));
		setGeometricComponent(new GeometricComment(this));
		// Width and height come from the model's defaults (120 x 40 unless changed), so the model
		// must already be known at this point.
		Defaults d = getModel().getDefaults();
		setWidth(d.getDouble("WidthOfCOMMENT"));
		setHeight(d.getDouble("HeightOfCOMMENT"));
	}

	/**
	 * Creates a comment at (x, y) for parent that shows spec (normally the parent's COMMENT).
	 */
	public static CommentContainer createCommentContainer(Element parent, double x, double y, Specifing spec) {
		// The factory is the only shown way to get a comment that is also placed and set up
		// through init.
		CommentContainer cc = new CommentContainer(parent, spec);
		cc.init(x, y, spec, "FontOfComment");
		return cc;
	}
}
