/*
 * Declares the contract a type resolver offers, with no implementation here: conversions from
 * model types, expressions, field references and type arguments into node objects (ValueNode,
 * TypeNode, NodeSequence, MemberList), yes-or-no checks on types and on field modifiers, and
 * marking calls that return nothing. Several lookups take an int index and sit beside an
 * int-returning count over the same argument type, so callers must pair the two themselves. A few
 * methods use raw collection types, which leaves their elements untyped.
 */
package app.dispatch2;

import capture.TypeCaptureOwner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import nodes.MemberList;
import nodes.NodeSequence;
import nodes.TypeNode;
import nodes.ValueNode;

public interface TypeResolver {
    NodeSequence unionOf(model.TypeModel first, model.TypeModel second);

    boolean isInterfaceType(model.TypeModel type);

    boolean isArrayLike(model.TypeArguments arguments);

    ValueNode toValueNode(nodes.FileSupplier supplier);

    boolean isStaticField(model.FieldRef field);

    boolean sameField(model.FieldRef first, model.FieldRef second);

    model.TypeModel erasure(model.TypeModel type);

    ValueNode toExpression(model.Expression expression);

    void visitStatement(model.Expression expression);

    /**
     * Returns a raw Set, so each element comes back as Object and callers must cast it themselves.
     */
    Set getSupertypes(model.TypeModel type);

    TypeNode toTypeNode(model.Expression expression);

    boolean isFinalField(model.FieldRef field);

    model.Expression simplify(model.Expression expression);

    boolean isGeneric(model.TypeModel type);

    boolean isTransientField(model.FieldRef field);

    model.TypeArguments getBoundsOf(model.TypeModel type);

    ValueNode toListNode(model.Expression expression);

    void bindField(model.TypeModel type, model.FieldRef field);

    ValueNode toReturnNode(nodes.InnerType innerType);

    nodes.InnerType getInnerType(model.Expression expression);

    boolean isRaw(model.TypeModel type);

    boolean isObjectType(model.TypeModel type);

    boolean hasFieldOf(TypeCaptureOwner owner, model.FieldRef field);

    boolean isAnnotated(model.TypeArguments arguments);

    ValueNode withNullability(model.TypeModel type, boolean nullable);

    boolean isConstantField(model.FieldRef field);

    int countArguments(model.TypeArguments arguments);

    int sizeOf(nodes.CapturedTypeSource source);

    boolean isEmptyBlock(nodes.CapturedTypeSource source);

    ValueNode toParamNode(nodes.InnerType innerType);

    NodeSequence toTypeList(model.TypeArguments arguments);

    NodeSequence toStatementList(model.Expression expression);

    /**
     * This index-based accessor sets no range for the index, so the bounds, and what happens
     * outside them, belong to each implementation; countOperands is the matching count over the
     * same expression type.
     */
    nodes.CapturedTypeSource getOperand(model.Expression expression, int index);

    nodes.FileSupplier getTypeVariable(model.TypeModel type);

    nodes.CapturedTypeSource fromAnnotation(annotations.AnnotationRef annotation);

    nodes.CapturedTypeSource getElement(model.ElementGroup group, int index);

    void markResolved(model.TypeModel type);

    boolean isEnumType(model.TypeModel type);

    boolean isLoopStatement(model.Expression expression);

    boolean isInnerClass(model.TypeModel type);

    NodeSequence toSequence(nodes.CapturedTypeSource source);

    /**
     * The result is a raw Collection, so this contract does not fix the element type.
     */
    Collection getFieldUsages(model.FieldRef field);

    ValueNode toAccessNode(model.Expression expression);

    nodes.CapturedTypeSource getParameter(model.TypeModel type, int index);

    boolean isVolatileField(model.FieldRef field);

    MemberList getMemberList(model.TypeModel type);

    model.ElementGroup getOwner(model.TypeModel type);

    boolean isTerminal(model.Expression expression);

    SupplierHolder getDeclaration(model.TypeArguments arguments);

    int countFields(model.FieldRef field);

    boolean isEmptySequence(NodeSequence sequence);

    /**
     * Accepts a raw ArrayList, so nothing here limits what the list holds before it becomes a
     * NodeSequence.
     */
    NodeSequence fromList(ArrayList list);

    int hashOf(TypeCaptureOwner owner);

    boolean isSameType(model.TypeModel first, model.TypeModel second);

    TypeMetadata getMetadata(model.TypeModel type);

    /**
     * Pairs an index with countFields, which takes the same FieldRef type; the valid range is left
     * to implementations.
     */
    TypeCaptureOwner fieldOwnerAt(model.FieldRef field, int index);

    int countOperands(model.Expression expression);

    boolean isSyntheticField(model.FieldRef field);

    void markVisited(model.TypeModel type);

    ValueNode toDeclarationNode(model.TypeModel type);

    int countElements(model.ElementGroup group);

    MemberList getMembersOf(model.Expression expression);

    boolean isPrivateField(model.FieldRef field);
}
