package unnamed;

import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_Representation;
import java.util.List;

public enum ElementKind {
	ARCHIV, ASSEMBLY, ATTACHMENT, ATTRIBUT, ATTRIBUTE, BEGIN, BEND, BOX, BRANCH, BREP, CAP, CBOX, CTOR, CYLINDER, DAMPER, EDGE, ELBOW, END, EQUIPMENT, FACE, FBLI, FILTER, FINISH, FLANGE, FRMWORK, FTUBE, GASKET, GENPRI, GENSEC, HACC, HVAC, INSTANCE, INSTRUMENT, MESH_FACE, NBOX, NCYLINDER, NOZZLE, NULL, OLET, PART, PCOMPONENT, PIPE, POINSP, POLY, REDUCER, SILENCER, SITE, SPINE, STRUCTURE, SUBEQUIPMENT, TEE, TUBING, UNDEFINED, VALVE, VERTEX, WELD, ZONE;
	/**
	 * Each enum constant is one shared instance, so a value set here is seen by every user of that
	 * kind.
	 */
	public Object id;
	public Object width;
	public Object height;

	public boolean accepts(String text) {
		return false;
	}

	public void apply(Property property, List<String> list) {
	}

	// the kind of the same name as the item's kind (as Item4.getKind matches the import kinds by name); UNDEFINED without one
	public static ElementKind fromValue(Item4 item) {
		if (item != null && item.getDescriptor() != null)
			for (ElementKind kind : values())
				if (kind.name().equals(item.getDescriptor().name()))
					return kind;
		return UNDEFINED;
	}

	public static ElementKind forRepresentation(ModelData_Representation representation) {
		// Anything that is not a poly representation, null included, counts as BREP.
		return representation instanceof ModelData_PolyRepresentation ? POLY : BREP;
	}

	public Object getHeight() {
		return height;
	}

	public Object getId() {
		return id;
	}

	public Object getWidth() {
		return width;
	}
}
