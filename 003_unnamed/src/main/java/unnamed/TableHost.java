package unnamed;

/**
 * Has no methods, so implementing it adds no behaviour; it serves only as a type.
 */
interface TableHost {
}
