package unnamed;

/**
 * it declares no methods, so implementing it adds no obligations
 */
interface SelectionMenuProvider {
}
